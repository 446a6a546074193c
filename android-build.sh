#!/usr/bin/env bash
# Build step that Maven runs in generate-sources (exec-maven-plugin), after copy-dependencies has put
# the AARs in target/aar: puts each AAR's classes on the class path, compiles the app's and the AARs'
# resources with Debian's aapt into R classes and target/resources.ap_ (read by Robolectric), and makes
# the self-signed key of the backend stand-in in stubs/ with the trust store the tests use.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  case "$(basename "$a")" in
    androidx.test*) unzip -qo "$d/classes.jar" -d $t/test-classes; continue ;;
  esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J $t/generated-sources/r -F $t/resources.ap_

if [ ! -f $t/stub-trust.p12 ]; then
  keytool -genkeypair -keystore $t/stub-keys.p12 -storepass changeit -alias stub -keyalg RSA \
    -dname CN=www.server.example -ext SAN=dns:www.server.example -validity 3650
  keytool -exportcert -keystore $t/stub-keys.p12 -storepass changeit -alias stub -file $t/stub.cer
  keytool -importcert -noprompt -keystore $t/stub-trust.p12 -storepass changeit -alias stub -file $t/stub.cer
fi
