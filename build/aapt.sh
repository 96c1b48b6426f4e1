#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar/main, target/aar/test), puts their classes where
# javac and the tests find them, and runs Debian's aapt over the app's manifest, res/ and assets/
# together with each AAR's res/: it writes the R classes and the resource package app.ap_ that
# Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
t=$(realpath -m "${1:-target}")
framework=${2:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
rm -rf "$t/aar-unpacked" "$t/generated-sources/aapt"
mkdir -p "$t/aar-unpacked" "$t/aar-classes" "$t/aar-test-classes" "$t/generated-sources/aapt" "$t/classes" "$t/test-classes"
res=() packages=()
for aar in "$t"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-unpacked/$name"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$t/aar/main/$name.aar" ]; then out="$t/aar-classes"; else out="$t/aar-test-classes"; fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  [ "$out" = "$t/aar-classes" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt rejects <id name="x"/> in a library's values; <item type="id"> is the same.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
cp -r "$t/aar-classes/." "$t/classes/"
cp -r "$t/aar-test-classes/." "$t/test-classes/"
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$t/generated-sources/aapt" -F "$t/app.ap_"
