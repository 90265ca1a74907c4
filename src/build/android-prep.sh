#!/usr/bin/env bash
# Prepares Android bits Maven cannot: extracts AAR classes onto the class path,
# compiles app + library resources with aapt (v1) into a resources apk, generates
# R.java for the app and library packages, and writes Robolectric's test_config.properties.
# Usage: android-prep.sh <basedir> <app-package> <framework-res.apk> [aapt]
set -euo pipefail
BASE="$1"; APP_PKG="$2"; FRAMEWORK_RES="$3"; AAPT="${4:-aapt}"
T="$BASE/target"
MAIN_AARS="$T/aar/main"; ALL_AARS="$T/aar/all"; X="$T/aar/x"
R_OUT="$T/generated-sources/r"; APK="$T/resources.ap_"; ASSETS="$T/merged-assets"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$X" "$R_OUT"; mkdir -p "$X" "$R_OUT" "$ASSETS" "$T/classes" "$T/test-classes/com/android/tools"

RES_ARGS=(); PKGS=()
for aar in "$ALL_AARS"/*.aar; do
  name=$(basename "$aar" .aar); d="$X/$name"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  # main (compile/runtime scope) AARs go to target/classes, test-only ones to target/test-classes
  if [ -f "$MAIN_AARS/$name.aar" ]; then dest="$T/classes"; main=1; else dest="$T/test-classes"; main=0; fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
  # resources: all AARs that have res/ or an R.txt need an R class in their package
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ]; then
    PKGS+=("$pkg")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 does not know aapt2's <id name=".."/> shorthand in values files
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
      RES_ARGS+=(-S "$d/res")
    fi
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)
echo "android-prep: $(ls "$ALL_AARS" | wc -l) AARs, ${#RES_ARGS[@]} res args, extra packages: $EXTRA"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" \
  -A "$ASSETS" \
  -I "$FRAMEWORK_RES" \
  -J "$R_OUT" --extra-packages "$EXTRA" \
  -F "$APK"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS
echo "android-prep: wrote $APK and R classes for $(find "$R_OUT" -name R.java | wc -l) packages"
