#!/bin/sh
# Unpacks each AAR that maven-dependency-plugin copied to target/aars into target/aar/<artifact>/
# (res/ and AndroidManifest.xml stay there for aapt) and puts its classes into target/classes.
# target/aars is emptied after, so that an AAR dropped from the pom is not unpacked by the next build.
set -e
cd "$(dirname "$0")/target"
rm -rf aar classes && mkdir -p aar classes
for f in aars/*.aar; do
    name=$(basename "$f" .aar)
    mkdir -p "aar/$name"
    (cd "aar/$name" && jar xf "../../$f")
    for j in "aar/$name/classes.jar" "aar/$name"/libs/*.jar; do
        [ -f "$j" ] && (cd classes && jar xf "../$j")
    done
done
rm -rf classes/META-INF
rm -rf aars
