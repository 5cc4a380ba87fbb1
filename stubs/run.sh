#!/usr/bin/env bash
# Starts the lock-service and Google Drive stand-ins on loopback, unless they already run, and a
# host with the Google Drive source. Run it again with other arguments for a second host, as
# another user on another computer, against the same services.
# Usage: stubs/run.sh [user name] [email] [computer name]
set -euo pipefail
cd "$(dirname "$0")/.."
NAME=${1:-Dana Designer}
EMAIL=${2:-dana@example.com}
COMPUTER=${3:-$(hostname)}
RUN=${ICE_RUN_DIR:-/tmp/ice-run}
LOCK=127.0.0.1:${ICE_LOCK_PORT:-8765}
DRIVE=127.0.0.1:${ICE_DRIVE_PORT:-8766}

CPFILE=stubs/host-start/target/classpath.txt
if [ ! -f "$CPFILE" ]; then
  mvn -q -B install -DskipTests
  mvn -q -B dependency:build-classpath -pl stubs/host-start -Dmdep.outputFile=target/classpath.txt
fi
CP=stubs/host-start/target/classes:$(cat "$CPFILE")
listening() { (exec 3<>"/dev/tcp/${1%:*}/${1#*:}") 2>/dev/null; }
mkdir -p "$RUN"

if ! listening "$LOCK"; then
  java -cp "$CP" zalvano.filelockservice.standin.FileLockServer --address "$LOCK" --idle-seconds "${ICE_LOCK_IDLE_SECONDS:-120}" > "$RUN/lockservice.log" 2>&1 &
fi
if ! listening "$DRIVE"; then
  [ -d "$RUN/drive" ] || cp -r stubs/gdrive-server/seed "$RUN/drive"
  java -cp "$CP" gdrive.standin.DriveServer --folder "$RUN/drive" --port "${DRIVE#*:}" --account designer@example.com > "$RUN/drive.log" 2>&1 &
fi
for _ in $(seq 100); do listening "$LOCK" && listening "$DRIVE" && break; sleep 0.2; done

HOSTNAME="$COMPUTER" exec java -cp "$CP" \
  -Dice.registrationDir="$RUN/hosts/$COMPUTER/$EMAIL" -Dice.user.name="$NAME" -Dice.user.email="$EMAIL" -Dice.user.company=Dalmedex \
  -DCloudFileLocking.serverAddress="$LOCK" -DGoogleDrive.rootUrl="http://$DRIVE/" \
  -DGoogleDrive.authorizationUrl="http://$DRIVE/o/oauth2/auth" -DGoogleDrive.tokenUrl="http://$DRIVE/o/oauth2/token" \
  -DCloudFileSystem.connectivityCheckHost="${DRIVE%:*}" -DCloudFileSystem.connectivityCheckPort="${DRIVE#*:}" \
  net.dirtt.icebox.start.IceBoxMain
