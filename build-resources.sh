#!/usr/bin/env bash
# Run by Maven (antrun, validate phase) with every dependency file as arguments.
# Unpacks each AAR's classes into target/classes and packages src/main/res with the libraries'
# res folders into target/res.apk with Debian's aapt; Robolectric reads that APK.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/gen"
mkdir -p "$t/aar" "$t/gen" "$t/classes/com/android/tools"
res=() pkgs=()
for f in "$@"; do
  case "$f" in *.aar) ;; *) continue ;; esac
  a="$t/aar/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$a"
  [ -f "$a/classes.jar" ] && unzip -qo "$a/classes.jar" -d "$t/classes"
  if [ -d "$a/res" ]; then
    rm -rf "$a"/res/*-v3[1-9]
    find "$a/res" -name '*.xml' -exec sed -Ei \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#"@id/#"@+id/#g' \
      -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
    res+=(-S "$a/res")
    pkgs+=("$(sed -En 's/.*package="([^"]+)".*/\1/p' "$a/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -fm --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J "$t/gen" -F "$t/res.apk" --extra-packages "$extra"
# The app's own R is src/main/java/com/mivolix/warranty/R.java, with its pinned numbers.
rm -f "$t/gen/com/mivolix/warranty/R.java"
find "$t/gen" -name R.java > "$t/gen/sources.txt"
javac -nowarn -d "$t/classes" @"$t/gen/sources.txt"
cat > "$t/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.mivolix.warranty
EOF
