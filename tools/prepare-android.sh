#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources.
#  $1 = ${project.build.directory}   $2 = app package (R class package)   $3 = ${basedir}
#  $4 = extra packages (colon-separated) that get an R class with the app's ids
# Stages src/main/java less build-excludes.txt; expects maven-dependency-plugin to have copied AARs
# to $T/aar/main (compile/runtime) and $T/aar/all (test scope).
set -euo pipefail
T=$1; APP_PKG=$2; B=$3; EXTRA_R=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
python3 "$B/tools/stage-sources.py" "$B" "$T/staged/java"
# classes left in target/classes by an earlier build would hide missing sources: start afresh
U=$T/aar/unpacked; rm -rf "$U" "$T/classes"; mkdir -p "$U" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/android"
unpack() { # $1 aar  $2 dest-classes-dir
  local n; n=$(basename "$1" .aar); mkdir -p "$U/$n"; unzip -q -o "$1" -d "$U/$n"
  [ -f "$U/$n/classes.jar" ] && unzip -q -o "$U/$n/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' 2>/dev/null || true
  for j in "$U/$n"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' 2>/dev/null; done
  true
}
RES=(); PKGS=()
for a in "$T"/aar/main/*.aar; do
  [ -f "$a" ] || continue
  unpack "$a" "$T/classes"
  n=$(basename "$a" .aar)
  if [ -d "$U/$n/res" ] && [ -n "$(ls -A "$U/$n/res")" ]; then
    RES+=(-S "$U/$n/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$U/$n/AndroidManifest.xml" | head -1)")
  fi
done
# test-only AARs (e.g. androidx.test:monitor brought by Robolectric): classes into test-classes
for a in "$T"/aar/all/*.aar; do
  [ -f "$T/aar/main/$(basename "$a")" ] && continue
  unpack "$a" "$T/test-classes"
done
python3 "$B/tools/fix-res.py" "$U"/*/res > "$T/android/fix-res.log" || true
EXTRA=$(IFS=:; echo "${PKGS[*]:-}")
[ -n "$EXTRA_R" ] && EXTRA="${EXTRA:+$EXTRA:}$EXTRA_R"
rm -rf "$T/android/assets"; mkdir -p "$T/android/assets"
[ -d "$B/src/main/assets" ] && cp -r "$B/src/main/assets/." "$T/android/assets/"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${RES[@]}" \
  -A "$T/android/assets" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  --custom-package "$APP_PKG" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$T/android/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$T/android/assets
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "prepare-android: $(ls "$T"/aar/main/*.aar 2>/dev/null | wc -l) AARs, ${#PKGS[@]} res packages, R classes: $(find "$T/generated-sources/r" -name R.java | wc -l)"
