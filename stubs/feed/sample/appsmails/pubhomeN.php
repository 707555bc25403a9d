{"post": [
 {"app_name": "Photo Frames", "description": "More free apps from our studio",
  "app_link": "market://details?id=example.photoframes", "account_link": "market://search?q=pub:Example+Studio",
  "app_icon": "http://appfeed.example/icons/app1.png"},
 {"app_name": "Music Cutter", "description": "Cut and join songs",
  "app_link": "market://details?id=example.musiccutter", "account_link": "market://search?q=pub:Example+Studio",
  "app_icon": "http://appfeed.example/icons/app2.png"}
]}
