#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path, links the app's resources with Debian's
# aapt (R classes and the resource APK that Robolectric loads) and writes BuildConfig.
# Called by Maven in generate-sources: android-res.sh BUILD_DIR BACKEND_URL APP_ID API_KEY
set -euo pipefail
out=$1; base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
classes=$out/classes; gen=$out/generated-sources/r; work=$out/aar
mkdir -p "$classes" "$gen" "$work"
res_args=(); packages=()
for aar in "$out"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir=$work/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || true
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || true; done
    if [ -d "$dir/res" ]; then
      # aapt v1 rejects <id name=".."/>, format= on a redeclared android: attr, and android:lStar
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#android:lStar#android_lStar#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*values*' -exec sed -i -e 's#android:lStar#app:android_lStar#g' {} +
    fi
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I "$framework" -J "$gen" ${extra:+--extra-packages "$extra"} "${assets[@]}" \
  -F "$out/app-res.ap_"
mkdir -p "$gen/com/valtavo/lightning"
cat > "$gen/com/valtavo/lightning/BuildConfig.java" <<JAVA
package com.valtavo.lightning;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.valtavo.lightning";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.4";
  public static final String BACKEND_URL = "$2";
  public static final String BACKEND_APP_ID = "$3";
  public static final String BACKEND_API_KEY = "$4";
}
JAVA
