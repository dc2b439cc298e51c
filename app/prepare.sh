#!/usr/bin/env bash
# Runs before compiling: aapt turns src/main/res and the AARs' resources into R (comments
# stripped) and target/resources.ap_; each layout gets the kotlinx.android.synthetic properties
# the Kotlin code imports; test_config.properties tells Robolectric where the resources are.
set -e
app=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$app")
libs=$root/android-libs/target
out=$app/target
rm -rf "$out/generated-sources/r" "$out/generated-sources/synthetic"
mkdir -p "$out/generated-sources/r" "$out/generated-sources/synthetic" "$out/test-config/com/android/tools"
res=()
for d in "$libs"/aar-res/*/res; do res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --custom-package com.cyvevel.three.mirror --extra-packages "$(cat "$libs/r-packages")"
find "$out/generated-sources/r" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s#\n\s*\n#\n#g' {} +
for f in "$root"/src/main/res/layout/*.xml; do
  n=$(basename "$f" .xml)
  perl -0ne '
    print "package kotlinx.android.synthetic.main.'"$n"'\n\nimport com.cyvevel.three.mirror.R\n\n";
    while (/<([\w.]+)\b[^>]*?android:id="\@\+id\/(\w+)"/gs) {
      my ($t, $id) = ($1, $2);
      $t = $t =~ /\./ ? $t : $t =~ /^(View|ViewStub|SurfaceView|TextureView)$/ ? "android.view.$t"
         : $t eq "WebView" ? "android.webkit.WebView" : "android.widget.$t";
      print "val android.app.Activity.$id: $t get() = findViewById<$t>(R.id.$id)\n";
      print "val androidx.fragment.app.Fragment.$id: $t get() = requireView().findViewById<$t>(R.id.$id)\n";
    }' "$f" > "$out/generated-sources/synthetic/$n.kt"
done
cat > "$out/test-config/com/android/tools/test_config.properties" <<EOT
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.cyvevel.three.mirror
EOT
