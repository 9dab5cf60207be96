{
  "dsArrayList": [
    {
      "content": "Every day is a new beginning.",
      "note": "每一天都是一个新的开始。",
      "translation": "每天都是新的起点，过去的不必再想。",
      "dateline": "${date+0}",
      "picture2": "https://app.wordapp.example/api/resourse/picture.jpg",
      "tts": "https://data.wordapp.example/word_data/ds/1.wav"
    },
    {
      "content": "Little by little, one travels far.",
      "note": "积少成多，行远自迩。",
      "translation": "一点一点地走，终能走得很远。",
      "dateline": "${date-1}",
      "picture2": "https://app.wordapp.example/api/resourse/picture.jpg",
      "tts": "https://data.wordapp.example/word_data/ds/2.wav"
    },
    {
      "content": "Practice makes perfect.",
      "note": "熟能生巧。",
      "translation": "反复练习才能做到完美。",
      "dateline": "${date-2}",
      "picture2": "https://app.wordapp.example/api/resourse/picture.jpg",
      "tts": "https://data.wordapp.example/word_data/ds/3.wav"
    }
  ],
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
