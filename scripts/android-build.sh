#!/bin/bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks the
# support library's AARs (copied to target/aars by maven-dependency-plugin) into the class
# folders, generates R with Debian's aapt, packs the resources and assets into
# target/resources.ap_, packs them again with the tests' data for Robolectric and tells it where.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-res && mkdir -p $T/aar-res $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt
res=() pkgs=()
for scope in compile runtime test; do
    [ -d $T/aars/$scope ] || continue
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for aar in $T/aars/$scope/*.aar; do
        name=$(basename "$aar" .aar); dir=$T/aar-res/$name
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out
        done
        [ $scope = test ] && continue
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$extra" \
    -J $T/generated-sources/aapt -F $T/resources.ap_
# The tests' package adds their data (src/test/res: only other configurations of the app's
# resources, so every id stays as R gives it).
aapt package -f --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/test/res -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$extra" -F $T/test-resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/test-resources.ap_
android_custom_package=com.fennetro.pregnancy.ar
PROPS
