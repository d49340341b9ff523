#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved onto the classpaths and makes R with Debian's aapt.
# Usage: build/aapt.sh <build dir>
set -euo pipefail
out=$1
mkdir -p "$out/classes" "$out/test-classes" "$out/aars" "$out/generated-sources/r"
res_args=() packages=()
unpack() { # <aar> <classes dir>
  local aar=$1 dest=$2 group name dir
  group=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")
  name=$(basename "$aar" .aar)
  dir="$out/aars/$group-$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x "META-INF/*" 2>/dev/null || true
    done
  fi
  if [ "$dest" = "$out/classes" ]; then
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
  return 0
}
while read -r aar; do [ -n "$aar" ] && unpack "$aar" "$out/classes"; done < <(tr : "\n" < "$out/aar-runtime.txt"; echo)
while read -r aar; do
  [ -n "$aar" ] && ! grep -qF "$aar" "$out/aar-runtime.txt" && unpack "$aar" "$out/test-classes"
done < <(tr : "\n" < "$out/aar-test.txt"; echo)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
