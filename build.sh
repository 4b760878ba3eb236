#!/bin/sh
# Binds src/main/go with gobind and builds target/libgojni.so; Maven runs it with JAVA_HOME set.
set -e
cd "$(dirname "$0")"
rm -rf target/gobind
go tool gobind -lang=go,java -outdir=target/gobind ./src/main/go
for f in src/main/java/obvilia/*.java; do rm target/gobind/java/obvilia/${f##*/}; done
for f in target/gobind/src/gobind/*_android.[cg]*; do mv $f ${f%_android.*}_jni.${f##*.}; done
ar rc target/liblog.a
CGO_CFLAGS="-I$JAVA_HOME/include -I$JAVA_HOME/include/linux -I$PWD/stubs -D__GOBIND_ANDROID__ -Wno-incompatible-pointer-types" \
CGO_LDFLAGS=-L$PWD/target go build -buildmode=c-shared -o target/libgojni.so ./target/gobind/src/gobind
