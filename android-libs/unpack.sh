#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aars: classes into target/classes (test
# AARs into target/test-aar-classes), resources into target/aar-res/<name>/res with the text fixes
# Debian's aapt 10 needs, and the packages whose classes read their own R into target/r-packages.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-res test-aar-classes tmp
mkdir -p classes aar-res test-aar-classes
pkgs=()
unpack() { # aar, class dir
  unzip -qo "$1" classes.jar -d tmp && unzip -qo tmp/classes.jar -d "$2" -x 'META-INF/*' && rm -rf tmp
}
for aar in aars/*.aar; do
  n=$(basename "$aar" .aar)
  unpack "$aar" classes
  if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
    unzip -qo "$aar" 'res/*' -d "aar-res/$n"
    pkg=$(unzip -p "$aar" AndroidManifest.xml | perl -ne 'print $1 if /package="([^"]+)"/')
    # The first commit ships androidx.cardview's R, so aapt must not make it again.
    if [ "$pkg" != androidx.cardview ] && unzip -p "$aar" classes.jar > tmp.jar && unzip -p tmp.jar | grep -aq "${pkg//.//}/R\\$"; then
      pkgs+=("$pkg")
    fi
    rm -f tmp.jar
  fi
done
for aar in test-aars/*.aar; do unpack "$aar" test-aar-classes; done
find aar-res -path '*/values*' -name '*.xml' -exec perl -pi -e \
  's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#(<attr name="android:[^"]+")\s+format="[^"]*"#$1#g; s#<attr format="[^"]*"\s+(name="android:)#<attr $1#g' {} +
find aar-res -name '*.xml' -exec perl -pi -e 's#="\@id/#="\@+id/#g' {} +
(IFS=:; echo "${pkgs[*]}") > r-packages
