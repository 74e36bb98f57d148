#!/usr/bin/env bash
# Run by Maven (generate-sources, see pom.xml) after target/aars.txt lists the resolved .aar files.
# Makes: target/classes/**          each AAR's classes.jar (+ libs/*.jar) unpacked, so javac and tests see them
#        target/generated-sources/r  R.java for the app package and every library package with an R.txt
#        target/resources.ap_        binary resources: aapt v1 against Debian's framework-res.apk (API 29)
#        target/test-classes/com/android/tools/test_config.properties  where Robolectric finds the above
set -euo pipefail
cd "$(dirname "$0")"; B=$PWD; T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk
JAR="${JAVA_HOME:+$JAVA_HOME/bin/}jar"
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
  echo "android-res.sh: apt-get install aapt android-framework-res (log: target/apt.log)" >&2
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  { $SUDO apt-get update && $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y aapt android-framework-res; } \
    > $T/apt.log 2>&1 || { cat $T/apt.log >&2; exit 1; }
fi
res=(-S src/main/res) pkgs=()
for aar in $(tr ':' '\n' < $T/aars.txt); do  # Maven's order: declared deps first, so -S priority is sane
  d=$T/aar/$(basename $aar .aar); mkdir -p $d; (cd $d && "$JAR" xf $aar)
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && (cd $T/classes && "$JAR" xf $j); done
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    res+=(-S $d/res)  # aapt v1 lacks <id name=".."/> and rejects a format on android: attrs (both aapt2-isms)
    find $d/res -path '*/values*' -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"#<item type="id" name="\1"#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' {} +
  fi
  [ -s $d/R.txt ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${res[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.peltario.cover.storymaker
P
