#!/bin/sh
# Makes the placeholder sounds and music under src/main/assets: short sine tones, each file its
# own pitch. Needs ffmpeg (apt-get install ffmpeg). Run from the repository root.
# sound/<ID>.ogg are the sounds SoundMgr loads by sound ID (its UI and world IDs, and 28 attack
# and 29 hit, which src/main/data/tables/sound.csv names); sound/logo-2.ogg is LogoView's;
# music/m<index>.m4a are MusicMgr's tracks 0..10.
set -e
out=src/main/assets

tone()
{
	ffmpeg -v error -y -f lavfi -i "sine=frequency=$1:duration=$2:sample_rate=22050" \
		-ac 1 -fflags +bitexact -flags:a +bitexact -map_metadata -1 $3 "$4"
}

mkdir -p $out/sound $out/music
n=0
for id in 16 17 18 20 21 22 23 24 25 26 27 28 29 37 54 55 1000 1001 1002 1003 1004 logo-2
do
	tone $((300 + 40 * n)) 0.15 "-c:a libvorbis -q:a 0" $out/sound/$id.ogg
	n=$((n + 1))
done
for i in 0 1 2 3 4 5 6 7 8 9 10
do
	tone $((110 + 20 * i)) 0.5 "-c:a aac -b:a 24k" $out/music/m$i.m4a
done
