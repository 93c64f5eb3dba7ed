#!/usr/bin/env bash
# Makes the Android side of the build in the output folder $1: the classes of each unpacked AAR
# go into classes/, and Debian's aapt compiles the app's resources with the AARs' into
# resources.ap_ and writes the R classes into src/ beside the listed sources.
set -euo pipefail
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
aars=$out/aars
mkdir -p "$out/classes" "$out/src"

if [ ! -f "$out/aar-res/.done" ]; then
  rm -rf "$out/aar-res"
  mkdir -p "$out/aar-res/res"
  for f in "$aars"/*.aar; do
    name=$(basename "$f" .aar)
    d=$out/aar-res/unpacked/$name
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -o -q "$d/classes.jar" -d "$out/classes" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -o -q "$j" -d "$out/classes" -x 'META-INF/*'; done
    # androidx.test's monitor is for the tests only: its classes but no resources.
    [ "$name" = monitor ] && continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      cp -r "$d/res" "$out/aar-res/res/$name"
      # aapt 1 reads three things of aapt 2's resources otherwise.
      find "$out/aar-res/res/$name" -name '*.xml' -path '*/values*' -exec perl -0pi -e '
        s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
        s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g;
        s{(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)}{ my ($a,$b,$c)=($1,$2,$3); my %s; $b =~ s/(\s*<attr name="([^"]+)"[^>]*?(?:\/>|>.*?<\/attr>))/$s{$2}++ ? "" : $1/gse; "$a$b$c" }gse;
      ' {} +
      find "$out/aar-res/res/$name" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      echo "$pkg" >> "$out/aar-res/packages"
    fi
  done
  touch "$out/aar-res/.done"
fi

args=()
for r in "$out"/aar-res/res/*/; do args+=(-S "$r"); done
[ -d "$top/src/main/assets" ] && args+=(-A "$top/src/main/assets")
mkdir -p "$top/src/main/res"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/src" -F "$out/resources.ap_" \
  --extra-packages "$(sort -u "$out/aar-res/packages" | paste -sd: -)"
