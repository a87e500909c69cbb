#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, right after maven-dependency-plugin
# copied every AAR of the build into TARGET/aar/<scope>/ (useSubDirectoryPerScope).
#  1. links the sources of the build into TARGET/build-src: src/main/java less the
#     files that the README's "Out of the build" list names (or the list in the file
#     $OUT_OF_BUILD, when that is set: glob patterns, the last match wins, "!" takes a
#     file back in), and stubs/libs;
#  2. unpacks each AAR; its classes.jar (and libs/*.jar) go into TARGET/classes
#     (compile/runtime AARs) or TARGET/test-classes (test AARs), which Maven already
#     puts on the compile / test class path;
#  3. runs aapt over the app's res + every main AAR's res -> R.java for the app and
#     for each library package, and a binary resources APK;
#  4. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
usage="usage: android-prep.sh TARGET_DIR PROJECT_DIR FRAMEWORK_RES"
T=${1:?$usage}   # ${build.dir}
B=${2:?$usage}   # ${project.basedir}
FW=${3:?$usage}  # what aapt -I links against (android:attr/... ids)
M=$B/src/main
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing (apt-get install -y android-framework-res)" >&2; exit 1; }

# 1. the source tree
S=$T/build-src
rm -rf "$S"; mkdir -p "$S"
if [ -n "${OUT_OF_BUILD:-}" ]; then
  out=$(grep -v '^\s*\(#\|$\)' "$OUT_OF_BUILD" || true)
else
  out=$(sed -n '/<!-- out-of-build:start -->/,/<!-- out-of-build:end -->/p' "$B/README.md" \
        | grep -v '^\s*\(#\|$\|<!--\|```\)' || true)
fi
mapfile -t pats <<<"$out"
linked=0 skipped=0
while IFS= read -r f; do
  o=0   # the last pattern that matches wins; "!pattern" takes a file back in
  for p in "${pats[@]}"; do
    if [[ $p == !* ]]; then [[ $f == ${p#!} ]] && o=0
    elif [ -n "$p" ] && [[ $f == $p ]]; then o=1; fi
  done
  if [ $o = 1 ]; then skipped=$((skipped + 1)); continue; fi
  mkdir -p "$S/$(dirname "$f")"; ln -s "$M/java/$f" "$S/$f"; linked=$((linked + 1))
done < <(cd "$M/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort)
if [ -d "$B/stubs/libs" ]; then cp -rs "$B/stubs/libs/." "$S/"; fi
echo "android-prep: $linked source files in the build, $skipped out of it"

# 2. the AARs
X=$T/aar-unpacked GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"
mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=() n=0
for scope in compile runtime test; do
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"; n=$((n + 1))
    o=$T/classes; [ "$scope" = test ] && o=$T/test-classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$o"; fi
    done
    rm -f "$o/META-INF/MANIFEST.MF"
    if [ "$scope" = test ]; then continue; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    # an R class only for libraries that have resources (non-empty R.txt)
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
    fi
  done
done

# aapt (v1) rejects aapt2-era idioms that AARs contain: <id name=".."/>, a format=""
# on a reference to an android: attr inside <declare-styleable>, a <dimen> holding a
# fraction (N%), and a layout's @id/ reference to an id that the layout declares later
find "$X" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
find "$X" -path '*/res/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
# resources for API 31+ (Material's dynamic colours) name android: resources that
# framework-res (API 29) lacks: left out, API 31+ then uses the default resources
find "$X" -depth -type d -path '*/res/*-v3[1-9]' -exec rm -rf {} +

# 3. R for the app, for the SDK packages whose R the code names, and for each library
pkgs+=(com.talrabex.corelib com.talrabex.lensespd com.melriro.core)
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$M/assets" ] && assets=(-A "$M/assets")
aapt package -f -m --auto-add-overlay \
  -M "$M/AndroidManifest.xml" -I "$FW" \
  -S "$M/res" "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" -F "$T/resources.ap_"

# 4. Robolectric's view of the app
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$M/AndroidManifest.xml" | head -n1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$M/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$pkg
EOP
rm -rf "$T/aar"   # so that a changed version leaves no stale AAR behind
echo "android-prep: $n AARs unpacked; R.java for $pkg and ${#pkgs[@]} library packages"
