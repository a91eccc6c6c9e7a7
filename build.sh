#!/bin/sh -e
npm ci
T=target C=node_modules/@capacitor/android/capacitor/src/main I="java -jar /usr/share/java/ivy.jar"
rm -rf $T; mkdir -p $T/r $T/a
$I -ivy ivy.xml -cachepath $T/cp
$I -dependency org.robolectric android-all 12-robolectric-7732740 -types jar -cachepath $T/fw
P=; J=$(cat $T/cp)
for f in $(tr : '\n' <$T/cp | sort -u); do
  case $f in *.aar) d=$T/a/${f##*/}; unzip -qo $f -d $d; J=$J:$d/classes.jar
    P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
    [ ! -d $d/res ] || aapt2 compile --dir $d/res -o $T/r/${f##*/}.zip;;
  esac
done
aapt2 compile --dir $C/res -o $T/r/c.zip
aapt2 link -o $T/app.apk -I $(cat $T/fw) --manifest src/main/AndroidManifest.xml -A src/main/assets -A $C/assets \
  $T/r/* --java $T/gen --extra-packages ${P#:} --custom-package com.getcapacitor.android
javac -d $T/c -cp $J $(find $C/java $T/gen src/*/java -name '*.java')
java -cp $T/c:src/test/resources:$J org.junit.runner.JUnitCore br.com.prirovik.app.MainActivityTest
