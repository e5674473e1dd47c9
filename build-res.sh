#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class paths and links the resources with Debian's aapt:
# R.java for the app and every package that uses its own R, and the resource file Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

# Copied by group and version, so that AARs of one name (runtime, common) stay apart.
for aar in $(find "$aars" -name '*.aar'); do
    [ -d "${aar%.aar}" ] || unzip -qo "$aar" -d "${aar%.aar}"
done

res_args=()
packages=com.bradanix.chartlibrary:com.belnerel.sb.navitembutton
for dir in $(find "$aars" -name AndroidManifest.xml -printf '%h\n' | sort); do
    # androidx.test is Robolectric's own: its classes go on the test class path alone.
    case $dir in
        */androidx/test/*) out=$target/test-classes ;;
        *) out=$target/classes ;;
    esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qqo "$jar" -d "$out"; }
    done
    [ "$out" = "$target/classes" ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done

aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.bradanix.dsleeplb.MySleep
PROPS
