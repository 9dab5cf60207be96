{
  "cardlist_title": "学习卡片",
  "cardlist": [
    {
      "cardinfo_name": "单词测试",
      "cardinfo_desc": "看单词选中文释义",
      "card_bg": "https://app.wordapp.example/api/resourse/picture.jpg",
      "open_schema": "csjword://ceshi"
    },
    {
      "cardinfo_name": "拼写测试",
      "cardinfo_desc": "按字母拼写单词",
      "card_bg": "https://app.wordapp.example/api/resourse/picture.jpg",
      "open_schema": "csjword://commongird?list_type=1"
    },
    {
      "cardinfo_name": "使用帮助",
      "cardinfo_desc": "如何使用本应用",
      "card_bg": "https://app.wordapp.example/api/resourse/picture.jpg",
      "open_schema": "csjword://browser?url=http%3a%2f%2fapp.wordhost.example%2fapi%2fcet4help.html"
    }
  ]
}
