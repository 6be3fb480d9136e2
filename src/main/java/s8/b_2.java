package s8;

import B8.T_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import r9.C_2;
import r9.N_2;
import r9.S_2;
import r9.d0_2;

/**
 * Queries and conversions over u9 marker types. Methods taking an index leave its range and
 * out-of-range handling to implementers. The void methods f, H, a0 and e0 return nothing, so any
 * effect lands on their arguments or on implementer state.
 */
public interface b_2 {

   boolean A(u9.c_2 marker);

   C_2 B(u9.d marker, boolean flag);

   u9.b_2 C(u9.d marker);

   S_2 D(u9.d marker, int index);

   C_2 E(u9.c_2 marker);

   a_2 F(u9.d marker);

   boolean G(u9.f_2 marker);

   void H(u9.c_2 marker);

   boolean I(u9.f_2 marker);

   Set J(u9.d marker);

   boolean K(u9.c_2 marker);

   int M(u9.b_2 marker);

   S_2 N(u9.e marker, int index);

   boolean O(u9.d marker);

   C_2 P(r9.p_2 marker);

   u9.d Q(u9.d marker);

   S_2 R(e9.b_2 marker);

   boolean S(u9.d marker);

   /**
    * Takes a raw ArrayList, so element types are not checked at compile time.
    */
   d0_2 T(ArrayList types);

   d0_2 U(S_2 marker);

   r9.t_2 V(u9.c_2 marker);

   C_2 W(u9.c_2 marker);

   boolean X(u9.b_2 marker);

   boolean Y(u9.b_2 marker);

   S_2 Z(u9.c_2 marker, int index);

   d0_2 a(u9.b_2 marker);

   void a0(u9.d marker);

   boolean b0(u9.d marker);

   boolean c(u9.f_2 marker);

   int c0(u9.e marker);

   u9.c_2 d0(u9.c_2 marker);

   boolean e(u9.f_2 marker);

   void e0(u9.d marker, u9.f_2 other);

   void f(u9.d marker);

   C_2 f0(r9.t_2 marker);

   boolean g(u9.f_2 marker);

   boolean h(d0_2 marker);

   T_2 h0(u9.f_2 marker, int index);

   N_2 i(u9.c_2 marker);

   C_2 i0(u9.d marker);

   boolean j(u9.d marker);

   boolean j0(T_2 parameter, u9.f_2 marker);

   i k(u9.b_2 marker);

   boolean k0(u9.f_2 marker);

   boolean l(u9.f_2 first, u9.f_2 second);

   u9.e l0(u9.d marker);

   boolean m(u9.c_2 marker);

   d0_2 m0(u9.c_2 marker);

   boolean n(u9.f_2 marker);

   int n0(u9.c_2 marker);

   C_2 o(u9.c_2 marker);

   r9.p_2 o0(u9.d marker);

   Collection p(u9.f_2 marker);

   r9.T_2 q(u9.c_2 marker);

   boolean q0(S_2 marker);

   boolean r(u9.d marker);

   C_2 s(r9.t_2 marker);

   d0_2 t(u9.d first, u9.d second);

   int u(S_2 marker);

   boolean v(u9.d first, u9.d second);

   int w(u9.f_2 marker);

   N_2 y(u9.d marker);

   int z(T_2 parameter);
}
