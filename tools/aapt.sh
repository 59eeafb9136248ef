#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path (target/classes, test-only ones in
# target/test-classes) and links src/main/res with their resources by Debian's aapt2 against
# framework-res.apk into R.java (target/generated-sources/r) and target/resources.apk for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Packages whose R classes are written by hand in src/main/java
OWN_R="androidx.drawerlayout androidx.lifecycle.runtime androidx.recyclerview"

rm -rf $T/aapt $T/generated-sources/r
mkdir -p $T/aapt/x $T/generated-sources/r $T/classes $T/test-classes

unpack() { # aar, classes dir
  local dir=$T/aapt/x/$(basename "$1" .aar)
  mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

links=()
packages=()
for aar in $T/aar/main/*.aar; do
  unpack "$aar" $T/classes
  dir=$T/aapt/x/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/aapt/$(basename "$aar" .aar).zip"
    links+=(-R "$T/aapt/$(basename "$aar" .aar).zip")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [[ " $OWN_R " == *" $pkg "* ]] || packages+=("$pkg")
  fi
done
for aar in $T/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done

aapt2 compile --dir src/main/res -o $T/aapt/app.zip
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
  --min-sdk-version 21 --target-sdk-version 34 --auto-add-overlay --no-version-vectors \
  "${links[@]}" -R $T/aapt/app.zip \
  --java $T/generated-sources/r --custom-package ru.cyvadex.scannerdct \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  --stable-ids tools/stable-ids.txt --output-text-symbols $T/aapt/R.txt \
  -o $T/resources.apk

# The hand-written library R classes lack some of the R$ types that those libraries load: write
# them from the library's R.txt with the ids just linked.
for aar in $T/aar/main/*.aar; do
  dir=$T/aapt/x/$(basename "$aar" .aar)
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [[ " $OWN_R " == *" $pkg "* ]] || continue
  path=${pkg//.//}
  for type in $(awk '$1 == "int" {print $2}' "$dir/R.txt" | sort -u); do
    [ -f "src/main/java/$path/R\$$type.java" ] && continue
    mkdir -p "$T/generated-sources/r/$path"
    awk -v pkg="$pkg" -v type="$type" '
      FNR == NR { if ($1 == "int" && $2 == type) id[$3] = $4; next }
      FNR == 1 { print "package " pkg ";\n\npublic final class R$" type " {" }
      $1 == "int" && $2 == type && ($3 in id) { print "   public static final int " $3 " = " id[$3] ";" }
      END { print "}" }' $T/aapt/R.txt "$dir/R.txt" > "$T/generated-sources/r/$path/R\$$type.java"
  done
done
