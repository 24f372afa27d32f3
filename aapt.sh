# Build step (maven-antrun, generate-sources): unpacks the AARs that maven-dependency-plugin copied
# into target/aars, puts their classes into target/classes, makes R for the app and for each AAR
# package and the resource apk for Robolectric with Debian's aapt, then compiles R.
# Usage: bash aapt.sh <framework-res.apk>
set -e
cd target
rm -rf aar gen && mkdir -p aar gen classes
res=() pkgs=()
for a in aars/*.aar; do
    d=aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    if [ -d "$d/res" ]; then
        # aapt 1 does not read <id name="..."/>: write it as <item type="id"/>.
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
        res+=(-S "$d/res")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I "$1" -J gen -F resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
javac -nowarn -d classes $(find gen -name '*.java')
