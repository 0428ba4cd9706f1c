#!/bin/sh
# Links the app's resources with those of every AAR (unpacked by android-libs) against Debian's
# framework-res.apk: writes R.java for the app and each library package, and the packaged
# resources that Robolectric loads (target/resources.ap_).
set -e
app="$(cd "$(dirname "$0")" && pwd)"
root="$(dirname "$app")"
gen="$app/target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
set --
# sdk: the beacon SDK names its resources (in src/main/res) through sdk.R
packages="sdk"
for d in "$root"/android-libs/target/aar/*/; do
    [ -d "$d/res" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    set -- "$@" -S "$d/res"
    packages="${packages:+$packages:}$pkg"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "$@" \
    -A "$root/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$gen" -F "$app/target/resources.ap_"
