[playlist]
; Stand-in for the radio's remote playlist in .pls form, served by stubs/server (see README.md).
File1=http://127.0.0.1:8929/stream
Title1=Live Stream
Length1=-1
File2=../audio/track2.mp3
Title2=Track Two
Length2=30
NumberOfEntries=2
Version=2
