{
  "product_list": [
    {
      "product_name": "六级单词",
      "product_icon": "https://wordserver.example/api/resourse/icon.png",
      "package_name": "com.selrevan.cet6word",
      "product_download_url": "https://wordserver.example/download/cet6word.apk"
    },
    {
      "product_name": "四级单词",
      "product_icon": "https://wordserver.example/api/resourse/icon.png",
      "package_name": "com.selrevan.cet4word",
      "product_download_url": "https://wordserver.example/download/cet4word.apk"
    }
  ]
}
