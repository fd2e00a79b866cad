#!/bin/bash
# private: compile with my files un-excluded (copy of the pom)
cd /work/main
FILES="fragment/WelcomeCrewFragment crew/CrewPeriodicTaskSchedule crew/CrewSubTaskActivity crew/CrewSubTaskDetailActivity mInterface/CrewSyncService fragment/crew/CrewWorkOrderFragment crew/WorkOrderDetailActivity crew/SVCompletedWorkOrder crew/SVWorkOrderDetailActivity adapter/Crew/WorkOrderListAdapter adapter/Crew/WorkOrderListAdapterSV $EXTRA"
cp pom.xml pom-crew.xml
for f in $FILES; do sed -i "\#<exclude>com/velsanix/pro/$f.java</exclude>#d" pom-crew.xml; done
mvn -B -q -o -f pom-crew.xml test-compile -Dbuild.dir=/work/main/target-crew 2>&1 | grep -A2 -E "ERROR.*\.java" | grep -v "^--" | sed "s#.*/com/velsanix/pro/##"
rm -f pom-crew.xml
