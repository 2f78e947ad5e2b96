#!/usr/bin/env bash
# Run by Maven at generate-sources: copies the first-commit sources that compile (all but held-out.txt),
# unpacks the AARs that maven-dependency-plugin copied, links the resources with Debian's aapt and writes R.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=$top/target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$t/included-sources"
mkdir -p "$t/included-sources"
sed 's/\s.*//' held-out.txt | sort > "$t/held-out.sorted"
find src/main/java stubs -type f \( -name '*.java' -o -name '*.kt' \) 2>/dev/null | sort | comm -23 - "$t/held-out.sorted" |
  while read -r f; do
    dest=$t/included-sources/${f#*/java/}; dest=${dest/\/stubs\///}
    mkdir -p "$(dirname "$dest")" && cp "$f" "$dest"
  done

packages=com.syvetor.idiom
res_args=(-S "$top/src/main/res")
unpack() { # $1: folder of AARs, $2: classes folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d=$t/aar-unpacked/$name
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      if [ -d "$d/res" ]; then
        # Debian's aapt refuses <id name="x"/> in values files
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      fi
    fi
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
    if [ "$2" = "$t/classes" ]; then
      [ -d "$d/res" ] && res_args+=(-S "$d/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
  done
}
unpack "$t/aar/main" "$t/classes"
for aar in "$t"/aar/test/*.aar; do
  [ -e "$t/aar/main/$(basename "$aar")" ] && rm -f "$aar"
done
unpack "$t/aar/test" "$t/test-classes"

# the packages the code imports R from
packages="$packages:com.talratra.guang:com.syvetor.basis:com.syvetor.syhsdk:com.talratra.guang.adsource.csjsource:com.talratra.guang.adsource.kuaishousource:com.talratra.guang.adsource.baidusource"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$framework" \
  -J "$t/included-sources" -F "$t/resources.apk" --extra-packages "$packages"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.syvetor.idiom
PROPS
