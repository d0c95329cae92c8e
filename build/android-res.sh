#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied, links all resources with Debian's aapt into
# target/resources.ap_ (read by Robolectric) and generates R.java for the app and each library.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/gen

unpack() { # $1 folder of .aar files, $2 where their classes go
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=$T/aar/$(basename "$a" .aar)
    [ -d "$d" ] && continue
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*'
    done
    # aapt 10 cannot read some newer resource forms: patch the unpacked copies
    if [ -d "$d/res" ]; then
      rm -rf "$d"/res/*-v3?
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
        's{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
         s{(<attr name="android:[^"]+")\s+format="[^"]*"}{$1}g;
         s{<attr format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;
         while (s{<dimen name="([^"]+)">([0-9.]+%)</dimen>}{<item name="$1" type="fraction">$2</item>}) { $f{$1} = 1 }
         for my $k (keys %f) { s{\@dimen/$k\b}{\@fraction/$k}g }' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    fi
  done
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-classes

RES=(-S src/main/res)
PKGS=com.module
for d in $T/aar/*/; do
  if [ -d "$d/res" ] && [ -f "$T/aars/$(basename "$d").aar" ]; then
    RES+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      PKGS="$PKGS:$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$d/AndroidManifest.xml")"
    fi
  fi
done
rm -rf $T/gen && mkdir -p $T/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
  -I $FRAMEWORK -J $T/gen -F $T/resources.ap_ --extra-packages "$PKGS"
find $T/gen -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s{\n\s*\n}{\n}g' {} +

mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
