R := src/main/java/com/alsario/alsario/R.java
APK := target/alsario.apk

all: $(APK)

target/classes: $(R)
	javac -d $@ $(R)

# type, name and id of each field of R.java
target/fields: $(R)
	mkdir -p target
	awk '/class [a-z]+ /{t=$$5} /static int/{sub(/;/, ""); print t, $$4, $$6}' $< > $@

# R.java's ids, for aapt to keep
target/res/values/public.xml: target/fields
	mkdir -p $(@D)
	awk 'BEGIN{print "<resources>"} $$1 == "id"{print "<item type=\"id\" name=\"" $$2 "\"/>"} \
	{print "<public type=\"" $$1 "\" name=\"" $$2 "\" id=\"" $$3 "\"/>"} END{print "</resources>"}' $< > $@

$(APK): target/classes target/res/values/public.xml src/main/AndroidManifest.xml $(shell find src/main/res)
	aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S target/res --auto-add-overlay \
		-I /usr/share/android-framework-res/framework-res.apk -F $@

test: $(APK)
	aapt dump resources $(APK) > target/dump
	@p=0; f=0; while read t n i; do \
		if grep -q "$$i com.alsario.alsario:$$t/$$n:" target/dump; then p=$$((p+1)); \
		else f=$$((f+1)); echo "missing: $$t/$$n $$i"; fi; \
	done < target/fields; echo "$$p passed, $$f failed"; [ $$f = 0 ]

clean:
	rm -rf target

.PHONY: all test clean
