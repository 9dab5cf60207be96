{
  "listener_list": [
    {
      "listener_id": "1",
      "listener_title": "四级听力真题",
      "listener_desc": "历年真题短对话与长对话",
      "listener_bg": "https://data.wordapp.example/api/resourse/listener_list_item_cet4.png"
    },
    {
      "listener_id": "2",
      "listener_title": "英语短文朗读",
      "listener_desc": "每天一篇，慢速朗读",
      "listener_bg": "https://data.wordapp.example/api/resourse/picture.jpg"
    }
  ]
}
