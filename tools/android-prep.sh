#!/usr/bin/env bash
# Android resource + AAR step of the Maven build (no Gradle, no Android SDK); run by the pom in generate-sources.
# AAR classes go into target/classes (test-only AARs into target/test-classes); aapt writes R.java for the app,
# every AAR package, com.amap.api.navi and com.chad.library (the app's files use both as their own R) and target/resources.ap_.
# Needs: bash, unzip, Debian packages aapt + android-framework-res.
set -euo pipefail
AAPT=${AAPT:-/usr/bin/aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_R_PACKAGES=${EXTRA_R_PACKAGES:-com.amap.api.navi:com.chad.library}
T=target

unpack() { # $1 = dir with *.aar, $2 = unpack root, $3 = class dir (emptied: no stale classes of left-out files)
	rm -rf "$2" "$3"; mkdir -p "$2" "$3"
	for aar in "$1"/*.aar; do
		[ -e "$aar" ] || continue
		d="$2/$(basename "$aar" .aar)"
		unzip -qo "$aar" -d "$d"
		for j in "$d"/classes.jar "$d"/libs/*.jar; do
			if [ -e "$j" ]; then unzip -qo "$j" -d "$3"; fi
		done
	done
}
unpack "$T/aar-files/main" "$T/aar" "$T/classes"
unpack "$T/aar-files/test" "$T/aar-test" "$T/test-classes"

args=(-S src/main/res)	# the first -S wins: the app's resources override its libraries'
packages=()
for d in "$T"/aar/*/; do
	if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
	pkg=$(grep -oE '(^|[[:space:]])package="[^"]+"' "$d/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)
	if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
if [ -d src/main/assets ]; then args+=(-A src/main/assets); fi
extra=$(IFS=:; echo "${packages[*]}${packages:+:}$EXTRA_R_PACKAGES")

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml \
	-I "$FRAMEWORK_RES" \
	"${args[@]}" \
	-J "$T/generated-sources/r" \
	--extra-packages "$extra" \
	-F "$T/resources.ap_"
echo "android-prep: R for the app + ${#packages[@]} AAR packages + $EXTRA_R_PACKAGES"
