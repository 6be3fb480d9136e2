/*
 * Builds a group-creation request from a name, a preset and a set of contacts, wrapping each
 * contact in a Member whose role and invite stay null. @Keep stops code shrinking from removing or
 * renaming these fields.
 */
package com.meltedex.models;

import androidx.annotation.Keep;

import com.bravatix.models.IContact;

import java.util.HashSet;

@Keep
public class CreateGroupBody{
    String name;
    String preset;
    HashSet<Member> members;

    /**
     * An empty set leaves members null rather than empty; a null set throws in the loop.
     */
    public CreateGroupBody(String name, HashSet<IContact> contacts, String preset) {
        this.name = name;
        this.preset = preset;
        for (IContact iContact : contacts) {
            Member member = new Member();
            member.icontact = iContact;

            if (members == null) {
                members = new HashSet<>();
            }
            members.add(member);
        }
    }

    /**
     * Leaves name and preset null.
     */
    public CreateGroupBody(HashSet<IContact> contacts) {
        for (IContact iContact : contacts) {
            Member member = new Member();
            member.icontact = iContact;

            if (members == null) {
                members = new HashSet<>();
            }
            members.add(member);
        }
    }

    /**
     * An inner class, so each Member holds a reference to its enclosing body.
     */
    public class Member{
        String role;
        Invite invite;
        IContact icontact;

        public class Invite{
            String email;
            String sms;
        }
    }
}
