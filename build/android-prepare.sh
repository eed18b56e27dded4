#!/usr/bin/env bash
# Stands in for the Android Gradle plugin's part of the build: unpacks the AARs (their classes go on the
# class path through target/classes), runs Debian's aapt over the app's and the libraries' resources to make
# R and the resource package, and writes the test config Robolectric reads.
# Usage: android-prepare.sh BASEDIR BUILDDIR FRAMEWORK_RES_APK
set -euo pipefail
base=$1 out=$2 framework=$3
mkdir -p "$out/classes" "$out/aar" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

res_args=() packages=()
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -d "$dir/res" ] && python3 - "$dir/res" <<'PY'
# Debian's aapt (Android 10) reads neither the <id> shorthand nor an attr named twice in one styleable.
import re, sys, pathlib
for f in pathlib.Path(sys.argv[1]).glob("values*/*.xml"):
    text = f.read_text(encoding="utf-8")
    new = re.sub(r'<id name=', '<item type="id" name=', text)
    new = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', new)
    def dedupe(m):
        seen = set()
        def keep(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            return a.group(0)
        return re.sub(r'<attr [^>]*?(/>|>.*?</attr>)', keep, m.group(0), flags=re.S)
    new = re.sub(r'<declare-styleable .*?</declare-styleable>', dedupe, new, flags=re.S)
    if new != text:
        f.write_text(new, encoding="utf-8")
PY
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out/classes"
        done
    fi
    # The support library's resources are left out: only ARouter's calls into its classes are needed.
    case "$name" in com.android.support.*|android.arch.*|androidx.test.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" --extra-packages "$extra" -I "$framework" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.belvitia.fresh
PROPS
