#!/usr/bin/env bash
# Run by Maven (generate-sources), from the project root. Unpacks the AARs that Maven copied to
# target/aar, compiles the app's and their resources with aapt into R and target/resources.ap_,
# and makes the school server's certificate, the trust store and the hosts file that point the
# school's name at this machine.
set -euo pipefail
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
    d="$t/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
    if [ -d "$d/res" ]; then
        # aapt 1 knows no <id name="x"/> shorthand.
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"

school=$(sed -n 's:.*<string name="school">\(.*\)</string>.*:\1:p' src/main/res/values/strings.xml)
host="$school.schoolportal.example"
echo "127.0.0.1 $host" > "$t/hosts"
if [ ! -f "$t/school.p12" ]; then
    keytool -genkeypair -alias school -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$host" \
        -ext "SAN=dns:$host" -keystore "$t/school.p12" -storetype PKCS12 -storepass changeit
    keytool -exportcert -alias school -keystore "$t/school.p12" -storepass changeit -file "$t/school.crt"
    rm -f "$t/truststore.p12"
    keytool -importcert -noprompt -alias school -file "$t/school.crt" -keystore "$t/truststore.p12" \
        -storetype PKCS12 -storepass changeit
fi
