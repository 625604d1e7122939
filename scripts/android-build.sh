#!/usr/bin/env bash
# Android build steps Maven has no plugin for (called by pom.xml).
#   prepare <target>: unpacks the AARs (classes on the class paths, res for aapt), mirrors src/main/java without
#                     the committed processor-output files, and links the resources with Debian's aapt.
#   swap <target>:    after kapt, replaces each generated twin of a committed file by the committed file.
set -euo pipefail
cd "$(dirname "$0")/.."
step=$1 t=$2
src=src/main/java
gen=$t/generated-sources
committed() { (cd $src && find . -name '*_Factory.java' -o -name '*_HiltModules*.java' -o -name '*_GeneratedInjector.java' \
  -o -name 'ItlApplication_HiltComponents.java' -o -name 'ItlApplication_ComponentTreeDeps.java'); }

if [ "$step" = swap ]; then
  for f in $(committed); do
    rm -f "$gen/kapt/compile/$f"
    mkdir -p "$(dirname "$gen/kapt/compile/$f")" && cp "$src/$f" "$gen/kapt/compile/$f"
  done
  exit 0
fi

# Class output is reset each build (kapt would read stale app classes); AAR classes go into it.
rm -rf "$t/classes" "$t/mirror-java" "$t/aar/x" "$gen/aapt" "$t/kapt-output"
mkdir -p "$t/classes" "$t/test-classes" "$t/aar/x" "$gen/aapt"
res_args=() pkgs=()
for aar in "$t"/aar/all/*.aar; do
  name=$(basename "$aar" .aar) x="$t/aar/x/$name"
  unzip -q -o "$aar" -d "$x"
  if [ -f "$t/aar/main/$name.aar" ]; then dest="$t/classes"; else dest="$t/test-classes"; fi
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest" || [ $? = 11 ]; fi
  done
  if [ "$dest" = "$t/classes" ] && [ -d "$x/res" ]; then
    # aapt1 does not read aapt2's short <id name=".."/> form
    find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$x/res")
    if [ -s "$x/R.txt" ]; then pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$x/AndroidManifest.xml" | head -1)"); fi
  fi
done

mkdir -p "$t/mirror-java"
(cd $src && find . -type f) | grep -vxF -f <(committed) | while read -r f; do
  mkdir -p "$(dirname "$t/mirror-java/$f")" && cp "$src/$f" "$t/mirror-java/$f"
done

# android:lStar (API 31) is declared by androidx.core; a stub framework apk gives it its real id.
l="$t/aar/lstar"; mkdir -p "$l/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$l/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x0101065b"/></resources>' > "$l/res/values/values.xml"
aapt package -f -x -M "$l/AndroidManifest.xml" -S "$l/res" -F "$l.apk"

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -I "$l.apk" -S src/main/res "${res_args[@]}" \
  -F "$t/resources.ap_" -J "$gen/aapt" --extra-packages "$extra" --output-text-symbols "$t" 2> >(grep -v "ResourceType W" >&2)
# The committed R.java is the app's R.
rm -f "$gen/aapt/br/com/welvanix/vistoriapro/itl/R.java"
