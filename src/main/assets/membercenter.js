{
  "columns": [
    {"columnId": 241, "columnName": "我的评论", "columnStyle": "303", "columnType": "4001"},
    {"columnId": 240, "columnName": "我的关注", "columnStyle": "310", "columnType": "4001"},
    {"columnId": 242, "columnName": "我的提问", "columnStyle": "311", "columnType": "4001"},
    {"columnId": 244, "columnName": "系统消息", "columnStyle": "301", "columnType": "4001"},
    {"columnId": 245, "columnName": "回复我的", "columnStyle": "312", "columnType": "4001"},
    {"columnId": 246, "columnName": "我的报料", "columnStyle": "5002", "columnType": "4001"},
    {"columnId": 247, "columnName": "我的拍客", "columnStyle": "5001", "columnType": "4001"},
    {"columnId": 248, "columnName": "搜索", "columnStyle": "313", "columnType": "4001"},
    {"columnId": 263, "columnName": "夜间模式", "columnStyle": "315", "columnType": "4001"},
    {"columnId": 1601, "columnName": "我的收藏", "columnStyle": "302", "columnType": "4001"},
    {"columnId": 1602, "columnName": "阅读历史", "columnStyle": "304", "columnType": "4001"},
    {"columnId": 1603, "columnName": "离线下载", "columnStyle": "305", "columnType": "4001"},
    {"columnId": 1501, "columnName": "我的话题", "columnStyle": "306", "columnType": "4001"},
    {"columnId": 1502, "columnName": "关注的话题", "columnStyle": "307", "columnType": "4001"},
    {"columnId": 1801, "columnName": "我的活动", "columnStyle": "308", "columnType": "4001"},
    {"columnId": 1901, "columnName": "封面", "columnStyle": "309", "columnType": "4001"}
  ]
}
