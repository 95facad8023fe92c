#!/bin/bash
# Unpacks the AARs and runs aapt.
set -e
cd target
for aar in aar/*.aar; do
  unzip -qo "$aar" -d "${aar%.aar}"
  [ -f "${aar%.aar}/classes.jar" ] && unzip -qo "${aar%.aar}/classes.jar" -d classes
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res -S aar/core-1*/res \
  -S aar/fragment-*/res -S aar/media-*/res -S aar/roundedimageview-*/res -J generated-sources/r \
  --extra-packages androidx.core:androidx.fragment:androidx.media:com.makeramen.roundedimageview \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
