#!/usr/bin/env bash
# Unpacks the support library AARs that Maven copied to target/aars and runs Debian's aapt over
# the app's res and theirs, writing R for the app and every library package plus the resource
# apk that Robolectric loads. Maven runs it in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
packages=""
resdirs=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    # Robolectric's own test AARs go on the test class path only.
    case "$name" in
        androidx.test*) classes="$target/test-classes" ;;
        *) classes="$target/classes" ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ "$classes" = "$target/classes" ] || continue
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case ":$packages:" in
        *":$package:"*) ;;
        *) packages="${packages:+$packages:}$package" ;;
    esac
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/app.ap_"
