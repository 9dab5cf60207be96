{
  "itemname": "演讲听力",
  "detail": [
    {
      "title": "Speech 1",
      "desc": "A short welcome speech",
      "img": "http://api.example/api/resourse/picture.jpg",
      "url": "http://api.example/ting/1.html"
    },
    {
      "title": "Speech 2",
      "desc": "On working together",
      "img": "http://api.example/api/resourse/picture.jpg",
      "url": "http://api.example/ting/2.html"
    }
  ]
}
