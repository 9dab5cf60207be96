{"result":"success"}
