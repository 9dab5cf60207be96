{
  "is_push": "1",
  "enable_ad_with_version": "0",
  "enable_ad": "0",
  "enable_banner_ad": "0",
  "enable_specially_appitem": "0",
  "enable_specially_banner_ad": "0",
  "enable_native_ad": "0",
  "enable_word_detail_ad": "0",
  "sentence_detail_enable_ad": "0",
  "is_use_new_ad": "0",
  "huawei_enable_ad": "0",
  "vivo_enable_ad": "0",
  "oppo_enable_ad": "0",
  "jinli_enable_ad": "0",
  "samsung_enable_ad": "0",
  "switch_bacdground_displaytime": "600",
  "v_count": "30",
  "s_time_new": "${date+0}",
  "is_show_reward": "1",
  "is_show_myproduct": "1",
  "is_show_share_del_ad": "1",
  "kaoshi_shijian": "${date+90}",
  "versioninfo": {
    "version": "1.1",
    "versionurl": "https://app.wordapp.example/download/cet4word.apk",
    "versiondesc": "新版本：修正了一些问题。"
  }
}
