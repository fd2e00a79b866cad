#!/usr/bin/env bash
# Android part of the Maven build (no Android SDK, no Gradle). Maven runs it in the
# generate-sources phase (exec-maven-plugin), right after maven-dependency-plugin has copied
# the AARs to target/aar-files/main (compile/runtime scope) and target/aar-files/test (test scope).
#
#   1. unzips each AAR to target/aar/<artifactId>-<version>/ (manifest, classes.jar, libs/, res/,
#      assets/; the jni/*.so files are Android-only and left out);
#   2. extracts classes.jar + libs/*.jar into target/classes (main AARs) or target/test-classes
#      (test AARs): Maven puts no AAR on a class path, but both directories are on javac's and
#      Surefire's class paths;
#   3. runs Debian's aapt (v1) over src/main/res plus every AAR's res/ against
#      framework-res.apk (API 29):
#        target/generated-sources/r/**/R.java  the app's R plus one R per library package
#                                              (--extra-packages), all with the same ids
#        target/resources.ap_                  binary resources + binary manifest
#   4. writes target/test-classes/com/android/tools/test_config.properties, which Robolectric
#      reads to find the manifest, the resource APK and the app's R package (binary resources).
#
# Usage: build-android.sh <project basedir> <project build directory>
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail

BASE=${1:?project basedir}
OUT=${2:?build directory}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
AAR_DIR=$OUT/aar
GEN=$OUT/generated-sources/r

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "build-android.sh: needs Debian's aapt and framework-res.apk:" >&2
  echo "  apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# unzip quietly; exit code 11 only means that a name asked for is absent from the archive
unzip_some() {
  local rc=0 msg
  msg=$(unzip -qqo "$@" 2>&1) || rc=$?
  if [ "$rc" -ne 0 ] && [ "$rc" -ne 11 ]; then
    echo "$msg" >&2
    echo "build-android.sh: unzip $1 failed (exit code $rc)" >&2
    exit 1
  fi
}

package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

rm -rf "$AAR_DIR" "$GEN"
mkdir -p "$AAR_DIR" "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"

app_pkg=$(package_of "$MANIFEST")
res_args=()
extra_pkgs=()
shopt -s nullglob
for scope in main test; do
  if [ "$scope" = main ]; then dest=$OUT/classes; else dest=$OUT/test-classes; fi
  for aar in "$OUT/aar-files/$scope"/*.aar; do
    lib=$AAR_DIR/$(basename "$aar" .aar)
    unzip_some "$aar" AndroidManifest.xml classes.jar 'libs/*' 'res/*' 'assets/*' -d "$lib"
    for jar in "$lib/classes.jar" "$lib"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip_some "$jar" -x 'META-INF/*' -d "$dest"; fi
    done
    if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
      res_args+=(-S "$lib/res")
    fi
    pkg=$(package_of "$lib/AndroidManifest.xml")
    if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then
      extra_pkgs+=("$pkg")
    fi
  done
done

asset_args=()
if [ -d "$ASSETS" ]; then asset_args=(-A "$ASSETS"); fi
extra=$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)

# The first -S wins on a clash (the app's res/); --auto-add-overlay lets the later ones add
# resources that the app does not define.
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$RES" "${res_args[@]}" \
  "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" \
  -F "$OUT/resources.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$app_pkg
EOF
