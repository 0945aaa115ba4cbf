#!/bin/sh
# Builds the bundle, starts the member-server stand-in (stubs/MemberServer.java) on this machine
# and launches the program in Equinox; under xvfb-run where no display is given.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8765}
[ -f target/com.alravio.autoposter.launcher-1.0.0.jar ] || mvn -q -B package -DskipTests
java stubs/MemberServer.java "$PORT" &
trap "kill $!" EXIT
bundles=
for jar in target/dependency/*.jar target/osgi/* target/com.alravio.autoposter.launcher-1.0.0.jar; do
	case $jar in
	*/org.eclipse.osgi-*) continue ;;
	*/org.eclipse.equinox.common-*) start=@2:start ;;
	*/org.eclipse.core.runtime-*|*/org.apache.felix.scr-*|*/org.eclipse.equinox.event-*) start=@start ;;
	*) start= ;;
	esac
	bundles="$bundles${bundles:+,}reference:file:$PWD/$jar$start"
done
mkdir -p target/configuration
echo "osgi.bundles=$bundles" > target/configuration/config.ini
set -- java -Dlively.server=http://localhost:$PORT -jar target/dependency/org.eclipse.osgi-*.jar \
	-configuration target/configuration -data "${DATA:-workspace}" -consoleLog \
	-application com.alravio.autoposter.launcher.application
if [ -n "$DISPLAY" ]; then "$@"; else xvfb-run -a "$@"; fi
