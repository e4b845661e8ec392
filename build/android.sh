#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) from the project folder: unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes on the class path, makes R with
# Debian's aapt and writes the file through which Robolectric finds the app's resources.
set -euo pipefail
t="$PWD/target"
rm -rf "$t/aar/x"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"

unpack() { # $1 = aar, $2 = folder its classes go to
  local d="$t/aar/x/$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*'
  done
  return 0
}

res=() pkgs=()
for a in "$t"/aar/main/*.aar; do
  unpack "$a" "$t/classes"
  d="$t/aar/x/$(basename "$a" .aar)"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ "$p" != androidx.core ] && [[ " ${pkgs[*]} " != *" $p "* ]] && pkgs+=("$p")
  fi
done
for a in "$t"/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$a")" ] || unpack "$a" "$t/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/aapt" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.syvelia.wageentrega
PROPS
