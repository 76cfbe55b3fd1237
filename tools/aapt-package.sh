#!/bin/sh
# Packages the manifest, res and assets with Debian's aapt into target/app.apk (what Robolectric reads through
# com/android/tools/test_config.properties), and fails when aapt's R differs from the given R.java.
set -e
cd "$(dirname "$0")/.."
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
OUT=target/aapt
rm -rf "$OUT" && mkdir -p "$OUT/gen" src/main/assets
rm -f target/app.apk
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets -I "$FRAMEWORK" \
    -F target/app.apk -J "$OUT/gen" -m -0 ""
# aapt can exit 0 without writing its output
[ -f target/app.apk ] || { echo "aapt wrote no target/app.apk" >&2; exit 1; }
GEN="$OUT/gen/com/solsatra/android/ANMP/GloftDIT2/R.java"
GIVEN=src/main/java/com/solsatra/android/ANMP/GloftDIT2/R.java
[ -f "$GEN" ] || { echo "aapt wrote no R.java" >&2; exit 1; }
# "type/name=decimal id" lines from each R, sorted, must be equal
ids() {
    awk '/static final class/ { t = $5 }
         /static final int/ { sub(/;.*/, ""); split($0, a, "="); n = a[1]; sub(/ *$/, "", n); sub(/.* /, "", n);
                              v = a[2]; gsub(/ /, "", v); print t "/" n " " v }' "$1" |
    while read -r name value; do echo "$name=$(printf '%d' "$value")"; done | sort
}
ids "$GEN" > "$OUT/aapt-ids.txt"
ids "$GIVEN" > "$OUT/given-ids.txt"
if ! diff "$OUT/given-ids.txt" "$OUT/aapt-ids.txt"; then
    echo "aapt's resource ids differ from the given R.java (left: given, right: aapt)" >&2
    exit 1
fi
