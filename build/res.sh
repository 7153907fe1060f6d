#!/bin/sh
# Unpacks the AAR libraries that dependency:copy left in $1/aar (default target), puts their
# classes beside the app's (test AARs beside the tests'), and links every res folder with the
# app's own into $1/resources.ap_ and R.java.
set -e
B=${1:-target}
cd $B/aar
S=
for f in *.aar; do
  d=${f%.aar}
  out=../classes; case $d in monitor*) out=../test-classes;; esac
  mkdir -p $out
  rm -rf $d; mkdir $d
  (cd $d && unzip -qo ../$f && if [ -f classes.jar ]; then unzip -qo classes.jar -d ../$out; fi)
  if [ -d $d/res ]; then S="$S -S $B/aar/$d/res"; fi
done
# Debian's aapt reads the older resource syntax only.
find . -path '*/res/*' -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'   -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e 's#"@id/#"@+id/#g' {} +
cd - >/dev/null
mkdir -p $B/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $B/generated-sources/r -F $B/resources.ap_ \
  --extra-packages androidx.activity:androidx.annotation.experimental:androidx.appcompat:androidx.appcompat.resources:androidx.arch.core:androidx.cardview:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.cursoradapter:androidx.customview:androidx.documentfile:androidx.drawerlayout:androidx.dynamicanimation:androidx.exifinterface:androidx.fragment:androidx.interpolator:androidx.legacy.coreutils:androidx.lifecycle.livedata:androidx.lifecycle.livedata.core:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.lifecycle.viewmodel.savedstate:androidx.loader:androidx.localbroadcastmanager:androidx.print:androidx.recyclerview:androidx.savedstate:androidx.swiperefreshlayout:androidx.tracing:androidx.transition:androidx.vectordrawable:androidx.vectordrawable.animated:androidx.versionedparcelable:androidx.viewpager:androidx.viewpager2:com.google.android.material:com.razorpay:com.squareup.picasso:de.hdodenhof.circleimageview
