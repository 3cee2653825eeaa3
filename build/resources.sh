#!/bin/sh
# Unpacks the libraries' aars (their classes into target/classes), makes R and the resource package
# with Debian's aapt, and writes Robolectric's test config. Run by Maven in generate-sources.
set -e
out=target
rm -rf $out/aar
mkdir -p $out/aar $out/classes $out/generated-sources/r $out/test-classes/com/android/tools
res=""
packages=""
for aar in $out/aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $out/classes; fi
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${packages#:}" -J $out/generated-sources/r -F $out/app.ap_
cat > $out/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$out/app.ap_
android_custom_package=com.altalor.PodupuKadhalu
EOF
