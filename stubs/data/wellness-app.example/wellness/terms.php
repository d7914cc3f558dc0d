<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Terms of use</title></head>
<body><h1>Terms of use</h1><p>The terms for using the app and its premium features.</p></body></html>
