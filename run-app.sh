#!/usr/bin/env bash
# Starts the app under Robolectric at the manifest's launcher activity and lets you drive it.
#   ./run-app.sh            steps from standard input (click|press <text|id>, type <id|"label"> <text>, tap <x> <y>,
#   ./run-app.sh FILE       drag <x1> <y1> <x2> <y2>, back, wait <ms>, allow, deny, pick <file>, start <activity> [k=v],
#                           move <x,y,z,pitch>, shot <file.png>, quit) or from a script file
set -euo pipefail
root="$(cd "$(dirname "$0")" && pwd)"
args=()
if [ $# -gt 0 ]; then args=("$(cd "$(dirname "$1")" && pwd)/$(basename "$1")"); fi
# </dev/null: otherwise mvn would eat the piped steps
(cd "$root" && mvn -q -B test-compile dependency:build-classpath -pl app -am -Dmdep.outputFile=target/test.classpath \
  -Dmdep.includeScope=test </dev/null)
app="$root/app/target"
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Drobolectric.pixelCopyRenderMode=software -cp "$app/test-classes:$app/classes:$(cat "$app/test.classpath")" \
  com.alreno.aruler.start.RunApp "${args[@]}"
