{
  "articles": [
    {
      "title": "How to Remember Words",
      "desc": "复习的时间比复习的长度更重要。",
      "img": "https://app.wordapp.example/api/resourse/picture.jpg",
      "url": "https://app.wordapp.example/article/1.html",
      "time": "${date+0} 08:00:00"
    },
    {
      "title": "Reading Every Day",
      "desc": "在语境中记单词。",
      "img": "https://app.wordapp.example/api/resourse/picture.jpg",
      "url": "https://app.wordapp.example/article/2.html",
      "time": "${date-1} 08:00:00"
    },
    {
      "title": "Listening Tips",
      "desc": "先听大意，再听细节。",
      "img": "https://app.wordapp.example/api/resourse/picture.jpg",
      "url": "https://app.wordapp.example/article/3.html",
      "time": "${date-2} 08:00:00"
    }
  ]
}
