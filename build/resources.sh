#!/usr/bin/env bash
# Build step run by the pom (generate-sources) with the build folder as its argument: puts the unpacked AARs' classes on the class path (target/classes),
# compiles src/main/res with the AARs' res/ through Debian's aapt, writes R.java for the app and for each AAR's
# package, and packs the resources that Robolectric loads (BUILD_DIR/resources.ap_, named in test_config.properties).
set -euo pipefail
T=${1:-target}
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/aar-res"
res_args=(-S src/main/res)
for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"
  [ -d "$d" ] && [ "$d" -nt "$f" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
done
pkgs=()
for d in "$T"/aars/*/; do
  name=$(basename "$d")
  if [ ! -f "$T/classes/.aar-$name" ]; then
    for jar in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
    done
    touch "$T/classes/.aar-$name"
  fi
  if [ -d "$d/res" ] && [ ! -d "$T/aar-res/$name" ]; then
    # This aapt (Android 10) rejects <id name="x"/> in values: write it as <item type="id" name="x"/>.
    cp -r "$d/res" "$T/aar-res/$name"
    { grep -rl '<id name=' "$T/aar-res/$name" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
  fi
  if [ -d "$T/aar-res/$name" ]; then res_args+=(-S "$T/aar-res/$name"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.pelvemex.mba.humsafar
PROPS
