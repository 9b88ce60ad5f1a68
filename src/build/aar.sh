#!/usr/bin/env bash
# Puts each AAR's classes on the class path (target/classes) and runs aapt once over the app's res
# and the AARs' res: R of the app, of com.ts.utilities and of each AAR, and the resources APK that
# Robolectric reads (test_config.properties). Argument: the framework-res.apk to link against.
set -e
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=(-S src/main/res)
P=com.ts.utilities
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case $p in android.*) continue ;; esac # the old support library: classes only
  [ -d "$d/res" ] && S+=(-S "$d/res")
  P+=:$p
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -A src/main/assets \
  -I "$1" -J $T/generated-sources/r --extra-packages $P -F $T/resources.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.elvotia.juaneda\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.apk" > $T/test-classes/com/android/tools/test_config.properties
