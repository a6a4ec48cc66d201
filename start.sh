#!/usr/bin/env bash
# Start do mplboot com os stand-ins (LaunchWrapper, cliente e núcleo de stubs/):
#   bash start.sh <pasta do jogo> [opções da JVM...]
# Compila o que o start precisa, põe o núcleo stand-in em <pasta>/mods e roda o LaunchWrapper com
# o MplTweaker. MPL_PACK_KEY passa pelo ambiente. MPL_SEM_BUILD=1 pula a compilação.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
[ $# -ge 1 ] || { echo "uso: bash start.sh <pasta do jogo> [opções da JVM...]" >&2; exit 2; }
game=$(mkdir -p "$1" && cd "$1" && pwd)
shift
if [ "${MPL_SEM_BUILD:-}" != 1 ]; then
    (cd "$here" && mvn -B -q -DskipTests package)
fi
mkdir -p "$game/mods"
cp "$here"/stubs/core/target/mplcore-impl-stub-*.jar "$game/mods/"
exec java "$@" -cp "$here/stubs/core/target/start/*" net.minecraft.launchwrapper.Launch \
    --tweakClass net.minecraftforge.mplboot.tweak.MplTweaker \
    --gameDir "$game" --assetsDir "$game/assets" --version 1.8.9
