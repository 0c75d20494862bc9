#!/usr/bin/env bash
# Unpacks the support library AARs onto the class path and compiles the app's resources with
# Debian's aapt: R for the app and each library package, and the resource apk that Robolectric loads.
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: main|test, $2: classes dir
    for aar in "$target/aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir="$target/aar/$1/$name"
        stamp="$dir.stamp"
        sum=$(cksum < "$aar")
        if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$sum" ] || [ ! -d "$2" ]; then
            rm -rf "$dir"
            mkdir -p "$dir" "$2"
            (cd "$dir" && jar xf "$aar")
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -f "$jar" ] && (cd "$2" && jar xf "$jar")
            done
            rm -f "$2/META-INF/MANIFEST.MF"
            echo "$sum" > "$stamp"
        fi
    done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

res_args=(-S "$base/src/main/res")
packages=()
for dir in "$target"/aar/main/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

gen="$target/generated-sources/aapt"
apk="$target/aapt/resources.ap_"
mkdir -p "$gen" "$(dirname "$apk")"
if [ ! -f "$apk" ] || [ -n "$(find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" "$target/aars" -newer "$apk" 2>/dev/null | head -n 1)" ]; then
    rm -rf "$gen"
    mkdir -p "$gen"
    assets=()
    [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
    aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
        "${res_args[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
        -J "$gen" -F "$apk"
fi

config="$target/generated-test-resources/aapt/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.example.dell.zfdw
PROPS
