#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs Maven resolved (listed in target/aars.txt), puts
# their classes into target/classes, and runs Debian's aapt over the app's and the libraries'
# resources to write R classes and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
root=$PWD
aars=target/aars
gen=target/generated-sources/r
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" target/classes target/test-classes/com/android/tools

res=()
packages=()
for aar in $(tr ':' '\n' < target/aars.txt); do
    dir=$aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes -x 'META-INF/*'; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
done

# aapt 1 rejects some aapt2-era XML in the libraries' resources.
find "$aars" -path '*/res/values*' -name '*.xml' -exec perl -pi -e \
    's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g' {} +
find "$aars" -path '*/res/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$root/target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.fentarel.eva.telegram
EOF
