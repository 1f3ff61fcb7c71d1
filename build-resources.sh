#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, phase initialize), from the project's root:
# unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes into
# target/classes, compiles the resources with Debian's aapt into R classes and a resource apk,
# writes Robolectric's test_config.properties and makes the station stand-in's TLS certificate.
set -euo pipefail
target=$PWD/target
res_args=() packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zenlelix.suedtirolFM
PROPS
if [ ! -f "$target/station-trust.p12" ]; then
  keytool -genkeypair -keystore "$target/station.p12" -storetype PKCS12 -storepass station -alias station \
    -keyalg RSA -validity 3650 -dname CN=radio-station.example \
    -ext SAN=dns:radio-station.example,dns:www.radio-station.example,dns:radio.example,dns:www.radio.example
  keytool -exportcert -keystore "$target/station.p12" -storepass station -alias station -file "$target/station.crt"
  keytool -importcert -noprompt -keystore "$target/station-trust.p12" -storetype PKCS12 -storepass station \
    -alias station -file "$target/station.crt"
fi
